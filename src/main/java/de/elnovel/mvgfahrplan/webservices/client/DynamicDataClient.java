/*
 * Fetches the service's dynamic reference data: media assets, lines, network plans, exit mappings,
 * station lists and their deltas, HTML tabs and ticket lists. Each method builds a Parameters
 * object and passes it to the inherited get helper, together with a path under dynamicdata/ and a
 * response class. Array responses are wrapped with Arrays.asList. Most optional arguments are
 * added only when non-null. The station list and ticket list calls use the get overload that takes
 * an explicit timeout.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.ExitMappingResult;
import de.elnovel.mvgfahrplan.webservices.dto.LineDto;
import de.elnovel.mvgfahrplan.webservices.dto.MediaAsset;
import de.elnovel.mvgfahrplan.webservices.dto.NetworkPlan;
import de.elnovel.mvgfahrplan.webservices.dto.NetworkPlans;
import de.elnovel.mvgfahrplan.webservices.dto.SapTicketListDto;
import de.elnovel.mvgfahrplan.webservices.dto.StationListPackage;
import de.elnovel.mvgfahrplan.webservices.dto.StationListUpdatePackage;
import de.elnovel.mvgfahrplan.webservices.dto.TabDto;

import java.util.Arrays;
import java.util.List;

public class DynamicDataClient extends BaseRestClient {

    /**
     * Passed as the timeout to the get overload that accepts one. getStationList and getTicketList
     * both use it, so changing it affects both calls.
     */
    private static final int TIMEOUT_FOR_STATIONLIST_LOADING = 30000;

    public DynamicDataClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public DynamicDataClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    /**
     * type is used as a path segment exactly as given. world and includeContent are always sent,
     * includeContent under the name withContent; title is sent only when non-null. Arrays.asList
     * gives a fixed-size list backed by the response array.
     */
    public List<MediaAsset> findMediaAssets(boolean world, String type, String title, boolean includeContent) {
        Parameters params = new Parameters();
        params.addParameter("world", String.valueOf(world));
        if (title != null) {
            params.addParameter("title", title);
        }
        params.addParameter("withContent", String.valueOf(includeContent));
        return Arrays.asList(get("dynamicdata/mediaAssets/" + type, params, MediaAsset[].class));
    }

    public List<LineDto> getAvailableLines() {
        return Arrays.asList(get("dynamicdata/lines", LineDto[].class));
    }

    /**
     * Each of the four flags is added only when non-null, so a null leaves that parameter out
     * instead of sending false. For example, (true, null, null, false) adds only world=true and
     * providePdfPlans=false.
     */
    public NetworkPlans getAvailablePlans(Boolean world, Boolean showDefaultPlansOnly,
            Boolean provideBitmapPlans, Boolean providePdfPlans) {
        Parameters parameter = new Parameters();
        if (world != null) {
            parameter.addParameter("world", world.toString());
        }
        if (showDefaultPlansOnly != null) {
            parameter.addParameter("showDefaultPlansOnly", showDefaultPlansOnly.toString());
        }
        if (provideBitmapPlans != null) {
            parameter.addParameter("provideBitmapPlans", provideBitmapPlans.toString());
        }
        if (providePdfPlans != null) {
            parameter.addParameter("providePdfPlans", providePdfPlans.toString());
        }
        return get("dynamicdata/availablePlans",
            parameter, NetworkPlans.class);
    }

    /**
     * A null hash adds no parameter, so the request goes out with an empty Parameters.
     */
    public ExitMappingResult getExitMappings(String hash) {
        Parameters parameter = new Parameters();
        if (hash != null) {
            parameter.addParameter("hash", hash);
        }
        return get("dynamicdata/exitmappings", parameter, ExitMappingResult.class);
    }

    public MediaAsset getMediaAsset(boolean world, String type, String id, boolean withContent) {
        Parameters params = new Parameters();
        params.addParameter("world", String.valueOf(world));
        params.addParameter("withContent", String.valueOf(withContent));
        // type and id are joined into the path as given; type "x" and id "7" give
        // dynamicdata/mediaAsset/x/7. Both flags are always sent.
        return get("dynamicdata/mediaAsset/" + type + "/" + id, params, MediaAsset.class);
    }

    public NetworkPlan getPlan(String planId, Boolean world, Boolean includeThumbnailData, Boolean includeImageData) {
        Parameters params = new Parameters();
        if (world != null) {
            params.addParameter("world", world.toString());
        }
        if (includeThumbnailData != null) {
            params.addParameter("includeThumbnailData", includeThumbnailData.toString());
        }
        if (includeImageData != null) {
            params.addParameter("includeImageData", includeImageData.toString());
        }
        return get("dynamicdata/plan/" + planId, params, NetworkPlan.class);
    }

    public StationListPackage getStationList(String hash, String version, Boolean world) {
        // hash and version are added even when null, whereas world is added only when non-null.
        Parameters parameters = new Parameters().addParameter("hash", hash).addParameter("version", version);
        if (world != null) {
            parameters.addParameter("world", world.toString());
        }
        return get("dynamicdata/stationData", parameters, TIMEOUT_FOR_STATIONLIST_LOADING, StationListPackage.class);
    }

    public StationListUpdatePackage getStationListDelta(String hash) {
        return get("dynamicdata/stationDataDelta", new Parameters("hash", hash), StationListUpdatePackage.class);
    }

    public String getTabContent(int id, String language, Boolean world) {

        Parameters parameters = new Parameters("id", Integer.toString(id));

        if (language != null) {
            parameters.addParameter("language", language);
        }
        if (world != null) {
            parameters.addParameter("world", world.toString());
        }
        return get("dynamicdata/htmltabscontent", parameters, String.class);
    }
    /**
     * language and world are optional. fillContent is sent only when true, so false is expressed
     * by leaving the parameter out rather than by sending fillContent=false.
     */
    public List<TabDto> getTabs(String language, boolean fillContent, Boolean world) {
        Parameters params = new Parameters();
        if (language != null) {
            params.addParameter("language", language);
        }
        if (fillContent) {
            params.addParameter("fillContent", Boolean.toString(fillContent));
        }
        if (world != null) {
            params.addParameter("world", world.toString());
        }
        return Arrays.asList(get("dynamicdata/htmltabs", params, TabDto[].class));
    }

    public SapTicketListDto getTicketList(Integer currentHash, Boolean appTicketsOnly) {
        Parameters parameter = new Parameters();
        if (currentHash != null) {
            parameter.addParameter("currentHash", String.valueOf(currentHash));
        }
        if (appTicketsOnly != null) {
            parameter.addParameter("appTicketsOnly", appTicketsOnly.toString());
        }
        // Reuses the station-list timeout constant. currentHash is sent as its decimal string only
        // when non-null.
        return get("dynamicdata/ticketList", parameter, TIMEOUT_FOR_STATIONLIST_LOADING, SapTicketListDto.class);
    }
}
