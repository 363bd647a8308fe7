/*
 * Backs a pager whose pages each hold a vertical list of category groups. The layout manager is
 * set once when a holder is created, and each bind only swaps in a new CatalogDetailChildAdapter
 * for that page's childs.
 */
package app.ui.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.main.entity.CatalogDetailEntity;

import java.util.List;

/**
 * 分类目录详情分页Adapter
 */
public class CatalogDetailPagerAdapter extends RecyclerView.Adapter<CatalogDetailPagerAdapter.PagerViewHolder> {
    private Activity activity;
    private List<CatalogDetailEntity> items;

    public CatalogDetailPagerAdapter(Activity activity, List<CatalogDetailEntity> items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
       // Every bind builds a new adapter from the entity at that position, replacing the list
       // shown for the page the holder showed before.
       CatalogDetailChildAdapter adapter=new CatalogDetailChildAdapter(items.get(position).childs);
       holder.recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is inflated from the application context with attachToRoot false, so the pager
        // adds the view itself.
        View view= LayoutInflater.from(RecipeApp.appContext).inflate(R.layout.catalog_detail_pager_item,parent,false);
        return new PagerViewHolder(view);


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of throwing.
        return items==null?0:items.size();
    }

    public static class PagerViewHolder extends RecyclerView.ViewHolder{
        public RecyclerView recyclerView;


        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.rv_catalog_detail_item);
            // The layout manager is set here and not in onBindViewHolder, so a page that is bound
            // again keeps its manager.
            recyclerView.setLayoutManager(new LinearLayoutManager(RecipeApp.appContext));

        }
    }

}
