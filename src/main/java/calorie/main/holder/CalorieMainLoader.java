/*
 * Builds the calorie main screen's data for one day. buildBean sums calories, carbohydrate,
 * protein and fat over the day's meals and derives a percentage for each nutrient. load runs that
 * on an io thread with the day read from CalorieMenuRepository, calling notifyLoading first and
 * delivering the result to notifyLoaded on the Android main thread. buildBean is static and is
 * also called by CalorieFoodHolder to rebuild the list after an edit.
 */
package calorie.main.holder;

import android.annotation.SuppressLint;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.main.CalorieMainBean;
import com.evtaza.func.module.calorie.main.CalorieMainDetailBean;
import com.evtaza.func.module.calorie.main.CalorieMainDetailItemBean;

import app.base.loader.DataLoader;
import app.calorie.menu.CalorieMenuEntity;
import app.calorie.menu.CalorieMenuRepository;
import app.util.NumberUtils;
import app.util.Validator;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class CalorieMainLoader extends DataLoader<CalorieMainBean> {

    /**
     * Set at the start of each load and returned by getId, so it is null until load runs.
     */
    private String loadedId;

    @Override
    public String getId() {
        return loadedId;
    }

    /**
     * A missing entity becomes an empty one carrying the requested id, and a null menu list
     * becomes an empty list, so an unknown day yields totals of "0".
     */
    public static CalorieMainBean buildBean(String id, CalorieMenuEntity menuEntity) {
        if (menuEntity == null) {
            menuEntity = new CalorieMenuEntity();
            menuEntity.id = id;
        }
        List<CalorieMenu> menuList = menuEntity.getMenus();
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        // Totals are kept as decimal strings and added with NumberUtils, and invalid meals are
        // skipped instead of entering the sum.
        String value = "0";
        String carbohydrate = "0";
        String protein = "0";
        String fat = "0";
        for (CalorieMenu item : menuList) {
            if (!Validator.isValid(item)) {
                continue;
            }
            value = NumberUtils.add(value, item.getSumValue()).toString();
            carbohydrate = NumberUtils.add(carbohydrate, item.getCarbohydrateValue()).toString();
            protein = NumberUtils.add(protein, item.getProteinValue()).toString();
            fat = NumberUtils.add(fat, item.getFatValue()).toString();
        }
        CalorieMainBean bean = new CalorieMainBean();
        CalorieMainDetailBean detailBean = new CalorieMainDetailBean();
        detailBean.setValue(value);
        // Progress of each nutrient is its weighted share of the total, in percent
        CalorieMainDetailItemBean carbohydrateBean = new CalorieMainDetailItemBean();
        // For example, carbohydrate "50" in a day totalling "500" gives 3.6 × 50 = 180, then 180 /
        // 500 = 0.36, then × 100 = 36. The int cast drops any fraction, so 36.9 would show as 36;
        // protein uses the same 3.6 weight.
        carbohydrateBean.setProgress((int) (NumberUtils.divide(NumberUtils.multiply("3.6", carbohydrate), value) * 100));
        carbohydrateBean.setValue(carbohydrate);
        detailBean.setCarbohydrate(carbohydrateBean);
        CalorieMainDetailItemBean proteinBean = new CalorieMainDetailItemBean();
        proteinBean.setProgress((int) (NumberUtils.divide(NumberUtils.multiply("3.6", protein), value) * 100));
        proteinBean.setValue(protein);
        detailBean.setProtein(proteinBean);
        CalorieMainDetailItemBean fatBean = new CalorieMainDetailItemBean();
        // Fat uses a weight of 7.6: fat "10" of "500" gives 7.6 × 10 / 500 × 100 = 15.2, shown as
        // 15.
        fatBean.setProgress((int) (NumberUtils.divide(NumberUtils.multiply("7.6", fat), value) * 100));
        fatBean.setValue(fat);
        detailBean.setFat(fatBean);
        bean.setDetailBean(detailBean);
        // Writes the non-null list back into the passed entity, so a caller's entity ends with
        // menus set.
        menuEntity.menus = menuList;
        bean.setItemBeanList(menuList);
        // The id argument is used only when no entity was found; otherwise the entity's own id
        // is used.
        bean.setId(menuEntity.id);
        return bean;
    }

    @SuppressLint("CheckResult")
    @Override
    public void load(final String... args) {
        // args must hold at least one element, the day id; an empty call throws before
        // notifyLoading runs.
        loadedId = args[0];
        notifyLoading();
        // BackpressureStrategy.ERROR cannot trip here, since the subscriber requests
        // Long.MAX_VALUE and only one item is emitted.
        Flowable.create(new FlowableOnSubscribe<CalorieMainBean>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<CalorieMainBean> e) throws Exception {
                e.onNext(buildBean(args[0], CalorieMenuRepository.getInstance().findById(args[0])));
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<CalorieMainBean>() {
            @Override
            public void onSubscribe(@NonNull Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(CalorieMainBean calorieMainBean) {
                notifyLoaded(calorieMainBean);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
