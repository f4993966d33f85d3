/*
 * Output format chosen when creating, writing, updating or finishing wear files.
 */
package com.calverex.smart.earphone.enhance.common.api

/**
 * file type
 *
 */
enum class FileType {
    WAV, PCM, OGG, MP3, OPUS
}
