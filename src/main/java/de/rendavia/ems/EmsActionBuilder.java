/*
 * Builds the Intent that opens FragmentHostActivity on a named action. A caller picks one action
 * method, then calls createIntent, startActivity or startActivityForResult. Each action method
 * overwrites both the key and the product data, so the last one chosen wins. Only product data
 * adds arguments: it is turned into ProductValues and placed in a Bundle under the product-config
 * extra key.
 */
package de.rendavia.ems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.core.model.station.Station;
import de.rendavia.ems.model.EmsProductData;
import de.rendavia.ems.model.EmsStopPoint;
import de.rendavia.ui.model.product.ProductValues;
import de.rendavia.ui.productconfig.ProductConfigContract;

public final class EmsActionBuilder {

    /**
     * Null until an action method is called; createIntent writes whatever value is here into the
     * EXTRA_ACTION extra.
     */
    private String mActionKey;
    private EmsProductData mProductData;

    public EmsActionBuilder login() {
        mActionKey = "login";
        mProductData = null;
        return this;
    }

    public EmsActionBuilder myAccount() {
        mActionKey = "account";
        mProductData = null;
        return this;
    }

    public EmsActionBuilder orderList() {
        mActionKey = "orderlist";
        mProductData = null;
        return this;
    }

    public EmsActionBuilder dashboard() {
        mActionKey = "dashboard";
        mProductData = null;
        return this;
    }

    public EmsActionBuilder product(EmsProductData productData) {
        mActionKey = "product";
        // productData may be null, in which case createIntent adds no argument bundle, just as for
        // the other actions.
        mProductData = productData;
        return this;
    }

    public void startActivity(Context context) {
        context.startActivity(createIntent(context));
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.EXTRA_ACTION, mActionKey);

        // The args bundle is attached only when product data is present, so the login, account,
        // order list and dashboard actions carry only their key.
        if (mProductData != null) {
            Bundle b = new Bundle();
            b.putParcelable(
                    ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT_VALUES,
                    productDataToValues(mProductData));
            intent.putExtra(FragmentHostActivity.EXTRA_ACTION_ARGS, b);
        }

        return intent;
    }

    private ProductValues productDataToValues(EmsProductData productData) {
        ProductValues.ProductValuesBuilder builder = ProductValues.builder()
                .articleNumber(productData.getJourneyPlannerArticleNumber())
                .validityStartDate(productData.getValidityStart());
        // The start point is optional; without it the values carry only the article number and the
        // validity start date.
        EmsStopPoint egoSp = productData.getValidityStartPoint();
        if (egoSp != null) {
            builder.validityStartPoint(Station.builder()
                    .name(egoSp.getName())
                    .region(egoSp.getRegion())
                    .stationId(egoSp.getStationId())
                    .build());
        }
        return builder.build();
    }

}
