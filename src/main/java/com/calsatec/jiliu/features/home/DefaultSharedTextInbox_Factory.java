/*
 * Builds DefaultSharedTextInbox objects, which take no dependencies, through a factory kept as one
 * shared instance.
 */
package com.calsatec.jiliu.features.home;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultSharedTextInbox_Factory implements Factory<DefaultSharedTextInbox> {
  @Override
  public DefaultSharedTextInbox get() {
    return newInstance();
  }

  public static DefaultSharedTextInbox_Factory create() {
    // create() returns the holder's single factory; each get() on it still constructs a new inbox.
    return InstanceHolder.INSTANCE;
  }

  public static DefaultSharedTextInbox newInstance() {
    return new DefaultSharedTextInbox();
  }

  private static final class InstanceHolder {
    static final DefaultSharedTextInbox_Factory INSTANCE = new DefaultSharedTextInbox_Factory();
  }
}
