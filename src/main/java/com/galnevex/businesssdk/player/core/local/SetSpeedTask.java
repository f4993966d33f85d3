/*
 * Runnable that applies the stored speed to its owner's player manager; both fields must be set
 * before run.
 */
package com.galnevex.businesssdk.player.core.local;

class SetSpeedTask implements Runnable {

    public WaitingConnectedExecute owner;
    public float speed;

    @Override
    public void run() {
        owner.fxPlayerManager.setSpeed(speed);
    }
}
