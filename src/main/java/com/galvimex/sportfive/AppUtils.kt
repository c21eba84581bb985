package com.galvimex.sportfive

import com.galvimex.andsportfive.bo.match.Match

object AppUtils {
    // Keeps matches that are not postponed, or postponed ones whose new time is already known
    @JvmStatic
    fun filterPostPonedMatches(matches: List<Match>, limit: Int) = matches
            .filterNot {
                // Drops only postponed matches without a definite time.
                it.isPostponed && !it.isTimeDefinite
            }
            .take(limit)
}
