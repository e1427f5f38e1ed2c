/*
 * Defines the view, presenter and interactor roles of the product list screen. The presenter is
 * attached to a ProductListView and drives it with the category list, a refresh indicator and the
 * cart count. The interactor reports the same kinds of change through its Listener. The
 * isUserAction flag of forceListUpdate is also a parameter of onListUpdateError.
 */
package de.rendavia.ui.productlist;

import de.rendavia.ui.model.productlist.ProductListCategoryItem;
import de.rendavia.ui.model.productlist.ProductListItem;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.Interactor;
import de.rendavia.ui.share.base.Presenter;

import java.util.List;

public interface ProductListContract {

    interface ProductListView extends ActionExecutor, ErrorView {
        /**
         * Error code with which a failed list update can be reported.
         */
        int ERROR_LIST_UPDATE = 1;

        void populateList(List<ProductListCategoryItem> list);

        void setIsUpdating(boolean updating);

        void setCartProductCount(int count);
    }

    interface ProductListPresenter extends Presenter<ProductListView> {
        void onItemClick(ProductListItem item);

        void onCartClick();

        void forceListUpdate(boolean isUserAction);
    }

    interface ProductListInteractor extends Interactor<ProductListInteractor.Listener> {
        void forceListUpdate(boolean isUserAction);

        interface Listener {
            void onListChanged(List<ProductListCategoryItem> list);
            void onUpdatingChanged(boolean updating);
            void onListUpdateError(Throwable throwable, boolean isUserAction);
            void onCartChanged(int numProducts);
        }
    }

}
