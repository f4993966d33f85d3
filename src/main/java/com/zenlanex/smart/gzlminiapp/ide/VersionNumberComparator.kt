/*
 * Orders two version strings. split turns each one into numeric core parts and an optional suffix,
 * the loop compares the cores, and suffixes decide only when the cores are equal, with comparePre
 * ranking two suffixes.
 */
package com.zenlanex.smart.gzlminiapp.ide

/** Compares npm-style versions ("1.2.3", "1.2.3-beta.1"): 1, 0 or -1 as a is newer, equal or older. */
object VersionNumberComparator {
    @JvmStatic
    fun compareNpmVersion(a: String?, b: String?): Int {
        val (coreA, preA) = split(a)
        val (coreB, preB) = split(b)
        // The shorter core is padded with 0, so "1.2" equals "1.2.0", and "1.10" is newer than
        // "1.9" because 10 > 9.
        for (i in 0 until maxOf(coreA.size, coreB.size)) {
            val x = coreA.getOrElse(i) { 0 }
            val y = coreB.getOrElse(i) { 0 }
            if (x != y) return if (x > y) 1 else -1
        }
        return when {
            preA == preB -> 0
            // A version without a suffix is newer than the same core with one: "1.0.0" beats
            // "1.0.0-beta".
            preA == null -> 1
            preB == null -> -1
            else -> comparePre(preA, preB)
        }
    }

    private fun split(version: String?): Pair<List<Int>, String?> {
        // A null or blank version becomes "", which splits to [0]; a part that is not a number
        // also counts as 0.
        val v = version?.trim()?.removePrefix("v").orEmpty()
        // Only the first dash splits, so "1.0.0-rc-1" has the suffix "rc-1".
        val dash = v.indexOf('-')
        val core = if (dash >= 0) v.substring(0, dash) else v
        val pre = if (dash >= 0) v.substring(dash + 1) else null
        return Pair(core.split('.').map { it.toIntOrNull() ?: 0 }, pre)
    }

    private fun comparePre(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until minOf(pa.size, pb.size)) {
            val na = pa[i].toLongOrNull()
            val nb = pb[i].toLongOrNull()
            val c = when {
                na != null && nb != null -> na.compareTo(nb)
                // A numeric field ranks below a text field, as in "1" < "alpha"; two text fields
                // compare by character.
                na != null -> -1
                nb != null -> 1
                else -> pa[i].compareTo(pb[i])
            }
            // String compareTo can return any size of difference, so it is clamped to -1 or 1.
            if (c != 0) return c.coerceIn(-1, 1)
        }
        // When all shared fields are equal, the longer suffix is newer: "beta" < "beta.1".
        return pa.size.compareTo(pb.size).coerceIn(-1, 1)
    }
}
