/*
 * Asks for more data when a linear list has scrolled to its end. onScrolled emits the adapter's
 * item count to a subject that the constructor wired to the load-more command.
 */
package net.calronix.lazyext.binding.viewadapter.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.subjects.PublishSubject;

import net.calronix.lazyext.binding.command.BindingCommand;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private PublishSubject<Integer> loadMoreSubject;
    private BindingCommand<Integer> loadMoreCommand;

    public LoadMoreScrollListener(BindingCommand<Integer> loadMoreCommand) {
        this.loadMoreCommand = loadMoreCommand;
        loadMoreSubject = PublishSubject.create();
        loadMoreSubject.subscribe(count -> loadMoreCommand.execute(count));
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // Requires a LinearLayoutManager, since any other manager fails this cast. E.g. 20 items
        // with the first visible at 15 and 5 attached gives 20 ≥ 20, which emits 20; it emits
        // again on every scroll callback while the end stays in view.
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int visibleCount =layoutManager.getChildCount();
        int itemCount =layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (visibleCount + firstVisible >= itemCount) {
            if (loadMoreCommand != null) {
                loadMoreSubject.onNext(view.getAdapter().getItemCount());
            }
        }
    }
}
