/*
 * Serializable record pairing an account with its integer rank and score.
 */
package com.valvodex.model.control

import java.io.Serializable

data class RankData(val account: String, val rank: Int, val score: Int): Serializable
