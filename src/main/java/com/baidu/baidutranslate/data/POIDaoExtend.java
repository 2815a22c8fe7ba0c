/*
 * Looks up the stored point-of-interest record whose latitude/longitude bounding box contains a
 * given coordinate, using the DAO that DaoFactory supplies for the context.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.data.model.POI;

import java.util.List;

public class POIDaoExtend {

    public static POI getPOI(Context context, double lon, double lat) {
        POIDao poiDao = DaoFactory.getPOIDao(context);
        if (poiDao == null) {
            return null;
        }
        try {
            // Coordinates are scaled by 1E6 to match the E6 columns; for example, lat 39.9 becomes
            // 39900000. Only the first match is returned. No match, a null DAO or any exception
            // gives null.
            List<POI> poiList = poiDao.queryBuilder()
                    .where(POIDao.Properties.StartLatE6.le(lat * 1E6),
                            POIDao.Properties.EndLatE6.ge(lat * 1E6),
                            POIDao.Properties.StartLonE6.le(lon * 1E6),
                            POIDao.Properties.EndLonE6.ge(lon * 1E6))
                    .list();
            if (poiList != null && poiList.size() > 0) {
                return poiList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
