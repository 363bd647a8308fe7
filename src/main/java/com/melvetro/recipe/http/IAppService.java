package com.melvetro.recipe.http;

import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.main.entity.CatalogResponseEntity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.recipe.search.HotWordEntity;
import com.melvetro.recipe.setting.PrefSettingEntity;

import app.base.ApiResponse;
import app.base.ListResponse;

import f.a.b_2;

import java.util.Map;
import java.util.Set;

import m.v.c_2;
import m.v.d_2;
import m.v.e_2;
import m.v.o;

/**
 * Every request sends its parameters under the literal names in the annotations, so renaming a
 * Java parameter is harmless but changing a string is not.
 */
public interface IAppService {

    @e_2
    @o("api/recipe/index")
    b_2<ApiResponse<HomeEntity>> getHomeData(@d_2 Map<String, Set<String>> parameter);

    /**
     * The int passed as "invalid" is sent as-is; these calls take no other input.
     */
    @e_2
    @o("api/sort/list")
    b_2<ListResponse<CatalogResponseEntity>> getClassifyList(@c_2("invalid") int invalid);

    @e_2
    @o("api/recipe/detail")
    b_2<ApiResponse<RecipeDetailEntity>> getRecipeDetail(@c_2("id") long recipeId);

    @e_2
    @o("api/search/hot")
    b_2<ApiResponse<HotWordEntity>> getHotWord(@c_2("invalid") int invalid);

    /**
     * Same path as getVideoList; this variant sends viewType as an int plus the taste map.
     */
    @e_2
    @o("api/search/recipe")
    b_2<ApiResponse<FoodListEntity>> listFood(@c_2("word") String word,
                                              @c_2("page") int page,
                                              @c_2("sortId") String sortId,
                                              @c_2("viewType") int viewType,
                                              @d_2 Map<String, Set<String>> taste);

    /**
     * Same path as listFood, but viewType is a String and no taste map is sent.
     */
    @e_2
    @o("api/search/recipe")
    b_2<ApiResponse<FoodListEntity>> getVideoList(@c_2("word") String word,
                                                  @c_2("page") int page,
                                                  @c_2("sortId") String sortId,
                                                  @c_2("viewType") String viewType);

    @e_2
    @o("api/user/preference")
    b_2<ApiResponse<PrefSettingEntity>> getPref(@c_2("invalid") int invalid);

    @e_2
    @o("api/user/operate")
    b_2<ApiResponse<Object>> operate(@c_2("uId") String uId, @c_2("type") int type,
                                     @c_2("id") long id);
}
