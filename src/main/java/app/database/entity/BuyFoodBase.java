/*
 * Declares the columns of the buy_food table, keyed by id, which BuyFood inherits. extra1 and
 * extra2 hold the JSON that BuyFood's material getters and setters read and write.
 */
package app.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

public class BuyFoodBase {
    @PrimaryKey
    public long id;
    @ColumnInfo(name = "cover_url")
    public String coverUrl;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "effect")
    public String effect;
    /**
     * getAll returns the largest value first, and deleteOldest removes the smallest values first.
     */
    @ColumnInfo(name = "update_time")
    public long updateTime;
    @ColumnInfo(name = "img_width")
    public int imgWidth;
    @ColumnInfo(name = "img_height")
    public int imgHeight;
    @ColumnInfo(name = "image_host")
    public String imageHost;
    @ColumnInfo(name = "content")
    public String content;
    // 缓存主料
    @ColumnInfo(name = "extra1")
    public String extra1;
    // 缓存副料
    @ColumnInfo(name = "extra2")
    public String extra2;
    @ColumnInfo(name = "extra3")
    public String extra3;
}
