/*
 * Computes the great-circle distance in metres between two latitude/longitude points given in
 * degrees. It applies the haversine formula on a sphere of radius 6,371,000 m, so one degree of
 * latitude comes out at about 111,195 m.
 */
package io.aida.plato.components.geo;

public class DistanceCalculator {

    // the output is in metres
    public static float distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double latRadius = 6371000;
        double dlat = Math.toRadians(lat2-lat1);
        double dlon = Math.toRadians(lon2-lon1);
        double a = Math.sin(dlat/2) * Math.sin(dlat/2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dlon/2) * Math.sin(dlon/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return (float)(latRadius * c);
    }
}
