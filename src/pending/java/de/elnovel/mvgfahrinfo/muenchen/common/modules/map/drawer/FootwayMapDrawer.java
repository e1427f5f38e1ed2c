/*
 * Draws a walking route between two locations on a Google map by handing a Footway's endpoints,
 * product strings and station distances to FootwayDirectionHelper, which does the actual route
 * display. When the map has loaded, onLoaded draws the footway in the initial state, if there is
 * one, and centers the camera on its start point at zoom 16. Camera moves are recorded in
 * cameraPosition. stopTasks and onConfigChanged do nothing.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer;

import android.app.Activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.FootwayDirectionHelper;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState;
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model.Footway;

/**
 * Draws footways to the map.
 */
public class FootwayMapDrawer extends BaseMapDrawer implements OnDemandMapDrawer<Footway> {

    private FootwayDirectionHelper directionHelper;

    /**
     * The latest camera position, written in onCameraMove from the inherited map field.
     */
    private CameraPosition cameraPosition;

    public FootwayMapDrawer(GoogleMap map, Activity activity) {
        super(map, activity);

        this.directionHelper = new FootwayDirectionHelper(map, activity);
    }

    @Override
    public void draw(Footway footway) {
        directionHelper.showRoute(footway.getFrom(), footway.getTo(), footway.getFromProduct(), footway.getToProduct(), footway.getFromMarkerDistanceFromStation(), footway.getToMarkerDistanceFromStation());
    }

    @Override
    public void stopTasks() {
        // not used
    }

    @Override
    public void onCameraMove() {
        cameraPosition = map.getCameraPosition();
    }

    @Override
    public void onLoaded(MapInitState mapInitState) {
        super.onLoaded(mapInitState);

        // When the initial state has no footway, nothing is drawn and the camera is left where it
        // is.
        if (mapInitState.getFootway() != null) {
            this.draw(mapInitState.getFootway());

            LatLng latLng = new LatLng(mapInitState.getFootway().getFrom().getLatitude(), mapInitState.getFootway().getFrom().getLongitude());
            // moveCamera jumps straight to the start point at zoom 16. The following animateCamera
            // zooms to the same level 16 over 100 ms.
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            getMap().animateCamera(CameraUpdateFactory.zoomTo(16f), 100, null);
        }
    }

    @Override
    public void onConfigChanged(MapConfig config) {
        // not used
    }
}
