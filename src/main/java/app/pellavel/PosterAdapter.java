/*
 * Shows a list of image URLs in a RecyclerView with one poster item per URL, each loaded through
 * ImageLoader over a placeholder background.
 */
package app.pellavel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;

import app.util.ImageLoader;

import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {

    /**
     * The adapter keeps this list by reference, so changes to it show up only after the caller
     * notifies the adapter; a null list counts as empty.
     */
    public List<String> imageUrls;

    public PosterAdapter(List<String> urls) {
        imageUrls = urls;
    }

    @Override
    public void onBindViewHolder(@NonNull PosterHolder holder, int position) {
        // The placeholder background is set again on every bind before the load starts, so each
        // reused holder starts from the same background.
        holder.image.setBackgroundResource(R.drawable.image_holder_big);
        ImageLoader.loadTransparentBackground(holder.image, imageUrls.get(position));
    }

    @NonNull
    @Override
    public PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the application context, not from the parent, so theme
        // attributes resolve against the application.
        View root = LayoutInflater.from(RecipeApp.appContext).inflate(R.layout.detail_poster_item, parent, false);
        return new PosterHolder(root);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    public static class PosterHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public PosterHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_poster);
        }
    }

}
