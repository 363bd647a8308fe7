/*
 * Binds no data and ignores clicks: every hook from BaseViewHolder2 is empty, so a row keeps
 * whatever its layout shows.
 */
package app.ixlero.holder;

import android.view.View;

import app.recycler.base.BaseViewHolder2;

public class GenericHolder<T> extends BaseViewHolder2<T> {

  public GenericHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void initViews() {}

  @Override
  public void bindItem(T t) {}

  @Override
  public void onItemClick(View view, T t) {}

}
