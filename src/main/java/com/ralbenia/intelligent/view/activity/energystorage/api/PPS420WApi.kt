/*
 * Adds nothing to PES600WApi, so every frame is the same.
 */
package com.ralbenia.intelligent.view.activity.energystorage.api

class PPS420WApi : PES600WApi() {
}
