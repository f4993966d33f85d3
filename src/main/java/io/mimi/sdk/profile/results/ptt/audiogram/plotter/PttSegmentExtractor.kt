package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import io.mimi.sdk.core.model.tests.MimiTestAudiogram

internal class PttSegmentExtractor {

    fun extractSegments(points: List<MimiTestAudiogram.DataPoint>): List<List<MimiTestAudiogram.DataPoint>> {
        if (points.isEmpty()) return emptyList()

        // Sorting first is required. The band iterator below only moves forward.
        return points.sortByFrequency().groupByFrequencyBand()
    }

    private fun List<MimiTestAudiogram.DataPoint>.groupByFrequencyBand(): List<List<MimiTestAudiogram.DataPoint>> {
        // generate list of indexes at which a new segment starts
        val splits = ArrayList<Int>()
        val frequencies = standardFrequencies.iterator()

        // Points with equal frequency never exceed the current band, so they stay together.
        var currentBand = Int.MIN_VALUE

        forEachIndexed { index, point ->
            // if point.frequency is in a new band generate a range starting at the lower part of this band and ending at
            // the lower part of the next higher band
            if (point.frequency > currentBand) {
                // next standard frequency
                currentBand = nextBandFrequency(frequencies)

                // split when this point lies above the next standard frequency (a band was skipped).
                // If index == 0 always split since this starts the first segment.
                if (point.frequency <= currentBand && index != 0) return@forEachIndexed
                // Example: 250, 500, 1000 and 4000 give splits [0, 3]. Because 4000 is above 2000,
                // the empty 2000 band splits off [4000].
                splits.add(index)

                // step through remaining bands skipping any without points
                while (point.frequency > currentBand) {
                    currentBand = nextBandFrequency(frequencies)
                }
            }
        }
        // A closing index equal to size lets zipWithNext produce the final range.
        splits.add(lastIndex + 1)

        // for each range generate a list of points contained in that range.
        val groupedSegments = ArrayList<List<MimiTestAudiogram.DataPoint>>()
        for (segmentRange in splits.zipWithNext()) {
            // subList gives views over the sorted copy.
            groupedSegments.add(subList(segmentRange.first, segmentRange.second))
        }

        return groupedSegments
    }

    /**
     * Sort points by ascending frequency.
     */
    private fun List<MimiTestAudiogram.DataPoint>.sortByFrequency()
            = sortedWith(byFrequency)

    companion object {

        val byFrequency = Comparator<MimiTestAudiogram.DataPoint> { v1, v2 -> v1.frequency.compareTo(v2.frequency) }
        val standardFrequencies = listOf(250, 500, 1000, 2000, 4000, 8000)

        private fun nextBandFrequency(frequencies: Iterator<Int>): Int {
            // After 8000 the band becomes Int.MAX_VALUE. Higher points then make no new splits,
            // and the while loop ends.
            return if (frequencies.hasNext()) frequencies.next() else Int.MAX_VALUE
        }
    }
}
