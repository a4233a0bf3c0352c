/*
 * Vertical grid presenter that inflates its grid from the browse_grid layout. After the base setup
 * it adds the artwork text padding dimension to the grid's top padding and keeps the other three
 * sides as they were. The fragment supplies the resources for that dimension.
 */
package app.tv.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.R;

public final class GridPresenter extends VerticalGridPresenter {
    public final FrontTVGridFragment fragment;


    public GridPresenter(FrontTVGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final ViewHolder createGridViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.browse_grid, parent, false);
        VerticalGridView gridView = view.findViewById(R.id.browse_grid);
        return new ViewHolder(gridView);
    }

    @Override
    protected final void initializeGridViewHolder(ViewHolder vh) {
        // Runs before the padding change, so whatever top padding the base setup leaves is the
        // starting value that gets increased.
        super.initializeGridViewHolder(vh);
        VerticalGridView gridView = vh.getGridView();
        // The dimension is added to the current padding rather than replacing it. The float from
        // getDimension is truncated by the cast, so 12.7 px adds 12.
        int newPaddingTop = gridView.getPaddingTop() + (int) fragment.getResources().getDimension(R.dimen.artwork_text_padding);
        int paddingBottom = gridView.getPaddingBottom();
        int paddingRight = gridView.getPaddingRight();

        gridView.setPadding(gridView.getPaddingLeft(), newPaddingTop, paddingRight, paddingBottom);
    }
}
