/*
 * Empty abstract base type for audio players, with no members.
 */
package com.base.module_common.ai.player;

public abstract class AudioPlayerBase {
}
