/*
 * Stores one shopping-list recipe row and gives access to its main and auxiliary material lists,
 * which are kept as JSON text in extra1 and extra2. The getters parse that text on first use and
 * cache the result in fields Room does not store. The setters replace the cache and rewrite the
 * JSON together. A list edited in place therefore reaches the columns only once it is passed back
 * to its setter.
 */
package app.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.melvetro.recipe.detail.RecipeDetailEntity;

import app.util.JsonUtils;

import java.util.List;

@Entity(tableName = "buy_food")
public class BuyFood extends BuyFoodBase {
    @Ignore
    public List<RecipeDetailEntity.Detail.AuxiliaryMaterials> auxiliaryMaterials;
    @Ignore
    public List<RecipeDetailEntity.Detail.MainMaterials> mainMaterials;

    public List<RecipeDetailEntity.Detail.AuxiliaryMaterials> getAuxiliaryMaterials() {
        if (auxiliaryMaterials == null) {
            auxiliaryMaterials = JsonUtils.parseList(extra2,
                    RecipeDetailEntity.Detail.AuxiliaryMaterials.class);
        }
        return auxiliaryMaterials;
    }

    public List<RecipeDetailEntity.Detail.MainMaterials> getMainMaterials() {
        if (mainMaterials == null) {
            mainMaterials = JsonUtils.parseList(extra1,
                    RecipeDetailEntity.Detail.MainMaterials.class);
        }
        return mainMaterials;
    }

    public void setAuxiliaryMaterials(List<RecipeDetailEntity.Detail.AuxiliaryMaterials> auxiliaryMaterials) {
        this.auxiliaryMaterials = auxiliaryMaterials;
        this.extra2 = JsonUtils.toJson(auxiliaryMaterials);
    }

    public void setMainMaterials(List<RecipeDetailEntity.Detail.MainMaterials> mainMaterials) {
        this.mainMaterials = mainMaterials;
        this.extra1 = JsonUtils.toJson(mainMaterials);
    }
}
