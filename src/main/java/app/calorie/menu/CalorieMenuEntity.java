/*
 * A row of calorie_menu that stores the menu list as a JSON string, with an unstored list field
 * converted to and from that string. Call encodeMenus before an insert, or changes to menus are
 * not saved.
 */
package app.calorie.menu;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.evtaza.func.module.calorie.add.menu.CalorieMenu;

import app.util.JsonUtils;

import java.util.List;

@Entity(tableName = "calorie_menu")
public class CalorieMenuEntity {
    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "date")
    public String date;

    @ColumnInfo(name = "list")
    public String listJson;

    @Ignore
    public List<CalorieMenu> menus;

    public void encodeMenus() {
        this.listJson = JsonUtils.toJson(this.menus);
    }

    @Ignore
    public List<CalorieMenu> getMenus() {
        if (this.menus != null) {
            return this.menus;
        }
        // The parsed list is kept, so once menus is set a later change to listJson is no longer
        // seen.
        return this.menus = JsonUtils.parseList(this.listJson, CalorieMenu.class);
    }
}
