/*
 * Converts a point given in decimal degrees into integer grid coordinates. convertToGrid turns the
 * degrees into milliseconds of arc and shifts them in place with toGeodetic, which uses ellipsoid
 * radii. toGridCoords then scales the shifted arc-seconds against the X, Y origin. toGeodetic must
 * run first, because it rewrites the single-element arrays that are read afterwards.
 */
package com.talrevia.mapsdk

open class CoordinateConverter {
    /**
     * mX/W (about 22.22) and mY/H (about 33.33) are the grid units per arc-second on each axis.
     */
    private val W = 21600.0
    private val H = 19800.0
    private val mX = 480000.0
    private val mY = 660000.0

    var pi = 3.1415927f

    /**
     * X and Y are the origin in arc-seconds. They are mutable, so changing them moves every later
     * result.
     */
    var X = 450000.0
    var Y = 119100.0

    // Coordinates are given in milliseconds of arc; all three arrays are updated in place.
    fun toGeodetic(longitude: LongArray, latitude: LongArray, altitude: IntArray) {
        val e1 = 0.0066743722309354405
        val E1 = kotlin.math.sqrt(e1)
        // Each angle is milliseconds of arc divided by 3,600,000 to give degrees, then multiplied
        // by pi/180 to give radians.
        val sinLat = Math.sin(latitude[0].toDouble() * pi / 180.0 / 3600000.0)
        val sinLon = Math.sin(longitude[0].toDouble() * pi / 180.0 / 3600000.0)
        val cosLat = Math.cos(latitude[0].toDouble() * pi / 180.0 / 3600000.0)
        val cosLon = Math.cos(longitude[0].toDouble() * pi / 180.0 / 3600000.0)
        val L1 = 6377397.155
        // These follow the standard forms for the prime-vertical (ec_n_sin) and meridian (ec_m)
        // radii at this latitude.
        val ec_n_sin = L1 / Math.sqrt(1.0 - Math.pow(E1 * sinLat, 2.0))
        val e2 = E1 * E1
        val ec_m = (1.0 - e2) * L1 / Math.pow(1.0 - Math.pow(E1 * sinLat, 2.0), 1.5)
        val Z = altitude[0]
        val Pos = latitude[0]

        // The correction is worked out in radians, converted back to milliseconds of arc,
        // truncated by toLong and subtracted from the input.
        latitude[0] = Pos - ((-(sinLat * -128.0 * cosLon) + (-(sinLat * 481.0 * sinLon) + cosLat * 664.0)
                + 739.845 * ec_n_sin * e2 * sinLat * cosLat / L1
                + 1.0037483e-05 * (1.003353984792155 * ec_m + 0.99665722681826 * ec_n_sin) * sinLat * cosLat) * (1.0 / (ec_m + Z))
                * 180.0 / pi * 3600000.0).toLong()

        longitude[0] = longitude[0] - ((128.0 * sinLon + cosLon * 481.0) * (1.0 / ((ec_n_sin + Z) * cosLat)) * 180.0 / pi * 3600000.0).toLong()

        altitude[0] = Z - (cosLat * -128.0 * cosLon + (cosLat * 481.0 * sinLon + sinLat * 664.0)
                + -739.845 * (L1 / ec_n_sin) + 1.0003929971015428e-05 * ec_n_sin * sinLat * sinLat).toInt()
    }

    fun toGridCoords(sec_x: Double, sec_y: Double, regX: DoubleArray, regY: DoubleArray) {
        // For example, sec_x = 450100 gives 100 × 480000 / 21600 ≈ 2222.2.
        regX[0] = (sec_x - X) * mX / W
        regY[0] = (sec_y - Y) * mY / H
    }

    open fun convertToGrid(lon: Double, lat: Double, NorX: IntArray, NorY: IntArray) : Int{

        val mapX = DoubleArray(1)
        val mapY = DoubleArray(1)

       val h = IntArray(1)
        // The value goes through Int first, and 180° is 648,000,000 ms, which fits in an Int.
        var reg_lon = longArrayOf((lon * 3600.0 * 1000.0).toInt().toLong())

        var reg_lat = longArrayOf((lat * 3600.0 * 1000.0).toInt().toLong())

        toGeodetic(reg_lon, reg_lat, h)
        // Dividing by 1000 turns milliseconds of arc into arc-seconds to match X and Y.
        toGridCoords(reg_lon[0] / 1000.0, reg_lat[0] / 1000.0, mapX, mapY)

        NorX[0] = mapX[0].toInt()
        NorY[0] = mapY[0].toInt()

        // The return value is always 0; the results come back through NorX and NorY.
        return 0
    }
}
