/*
 * Looks up shortcuts by component and hears of theme icon changes.
 */
package com.go.framework;

import android.content.ComponentName;

import com.go.data.ShortcutInfo;

public interface IconCacheListener {
    public ShortcutInfo get(ComponentName name);
    public void handlerIconCacheChanged();
}
