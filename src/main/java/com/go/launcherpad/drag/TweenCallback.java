/*
 * Receives value changes and start and finish notices from a tween; MovingView implements it to
 * drive its drawing scale.
 */
package com.go.launcherpad.drag;

interface TweenCallback {
    public void onTweenValueChanged(float newValue, float delta);

    public void onTweenStarted();

    public void onTweenFinished();
}
