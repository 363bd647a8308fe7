/*
 * A plain holder with public fields: details.get(i) belongs to catalogs.get(i), so both lists must
 * keep the same order and length.
 */
package app.main.data;

import com.melvetro.recipe.main.entity.CatalogDetailEntity;
import com.melvetro.recipe.main.entity.CatalogEntity;

import java.util.List;

/**
 * The classify tab's data, built from api/sort/list: the left category list and, at the same
 * positions, the detail page of each category. Both stay null when the answer was not a success.
 */
public class CatalogData {

    public List<CatalogEntity> catalogs;

    public List<CatalogDetailEntity> details;
}
