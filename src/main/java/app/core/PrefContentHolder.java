/*
 * Holds a static list of PrefEntityContent items shared by any code that reads it, null until some
 * code assigns it.
 */
package app.core;

import com.melvetro.recipe.setting.PrefSettingEntity;

import java.util.ArrayList;

public class PrefContentHolder {

    public static ArrayList<PrefSettingEntity.PrefEntityContent> prefContents;

}
