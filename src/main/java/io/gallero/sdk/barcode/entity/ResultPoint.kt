package io.gallero.sdk.barcode.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ResultPoint(val x: Float, val y: Float) : Parcelable {

    companion object {
        /**
         * Orders an array of three ResultPoints in an order [A,B,C] such that AB is less than AC
         * and BC is less than AC, and the angle between BC and BA is less than 180 degrees.
         *
         * @param patterns array of three [ResultPoints][ResultPoint] to order
         */
        @JvmStatic
        fun orderBestPatterns(patterns: Array<ResultPoint>) {

            // Find distances between pattern centers
            val zeroOneDistance = distance(patterns[0], patterns[1])
            val oneTwoDistance = distance(patterns[1], patterns[2])
            val zeroTwoDistance = distance(patterns[0], patterns[2])

            var pointA: ResultPoint
            val pointB: ResultPoint
            var pointC: ResultPoint

            // Assume one closest to other two is B; A and C will just be guesses at first
            when {
                // The longest side lies opposite B. So if 1–2 is longest, point 0 is B. Ties go to
                // the earlier branch.
                oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance -> {
                    pointB = patterns[0]
                    pointA = patterns[1]
                    pointC = patterns[2]
                }
                zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance -> {
                    pointB = patterns[1]
                    pointA = patterns[0]
                    pointC = patterns[2]
                }
                else -> {
                    pointB = patterns[2]
                    pointA = patterns[0]
                    pointC = patterns[1]
                }
            }

            // Use cross product to figure out whether A and C are correct or flipped.
            // This asks whether BC x BA has a positive z component, which is the arrangement
            // we want for A, B, C. If it's negative, then we've got it flipped around and
            // should swap A and C.
            if (crossProductZ(pointA, pointB, pointC) < 0.0f) {
                // Example: B=(0,0), C=(1,0), A=(0,1) gives 1·1−0·0=1, which is kept. Swapping A
                // and C gives −1, which triggers this swap.
                val temp = pointA
                pointA = pointC
                pointC = temp
            }

            // Sorts the caller's array in place. Only indices 0–2 are read or written, and fewer
            // than three entries throws.
            patterns[0] = pointA
            patterns[1] = pointB
            patterns[2] = pointC
        }

        /**
         * @param pattern1 first pattern
         * @param pattern2 second pattern
         * @return distance between two points
         */
        @JvmStatic
        fun distance(pattern1: ResultPoint, pattern2: ResultPoint): Float {
            return distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y)
        }

        /**
         * Returns the distance between two points.
         */
        @JvmStatic
        fun distance(aX: Float, aY: Float,
                     bX: Float, bY: Float): Float {
            val x = aX - bX
            val y = aY - bY
            // Squares are summed in Float, then the root is taken in double and narrowed back.
            return Math.sqrt((x * x + y * y).toDouble()).toFloat()
        }

        /**
         * Returns the z component of the cross product between vectors BC and BA.
         */
        @JvmStatic
        private fun crossProductZ(pointA: ResultPoint, pointB: ResultPoint,
                                  pointC: ResultPoint): Float {
            val bX = pointB.x
            val bY = pointB.y
            // A positive result means BA lies counterclockwise from BC in standard x-right, y-up
            // axes.
            return (pointC.x - bX) * (pointA.y - bY) - (pointC.y - bY) * (pointA.x - bX)
        }
    }
}
