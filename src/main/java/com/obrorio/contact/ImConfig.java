/*
 * Immutable settings assembled by Builder. build fills in defaults before the constructor copies
 * the builder's fields, so an ImConfig never has a null executor or messageStore.
 */
package com.obrorio.contact;

import android.content.Context;

import com.obrorio.data.message.MessageListener;
import com.obrorio.data.message.MessageManager;
import com.obrorio.smack.TranslateListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配置参数
 * 
 */
public final class ImConfig {
  public final MessageListener messageStore;
  public final Context context;
  public final boolean flag;
  public final ExecutorService executor;
  public final TranslateListener connection;

  private ImConfig(Builder builder) {
    this.context = builder.context;
    this.messageStore = builder.messageStore;
    this.flag = builder.flag;
    this.executor = builder.executor;
    this.connection = builder.connection;
  }

  public static final class Builder {
    private ExecutorService executor;
    private MessageListener messageStore;
    private boolean flag = false;
    private Context context;
    private TranslateListener connection;

    public Builder(Context context) {
      // Only the application context is kept, so the config holds no Activity; the argument must
      // be non-null.
      this.context = context.getApplicationContext();
    }

    public final Builder setFlag(boolean flag) {
      this.flag = flag;
      return this;
    }

    public final Builder setExecutor(ExecutorService executor) {
      this.executor = executor;
      return this;
    }

    public final Builder setConnection(TranslateListener connection) {
      this.connection = connection;
      return this;
    }

    public final ImConfig build() {
      if (this.executor == null) {
        // Created at most once per builder; a second build reuses it because the field is now set.
        this.executor = Executors.newCachedThreadPool();
      }

      if (this.messageStore == null) {
        // There is no setter for messageStore, so it is always a MessageManager built on the
        // executor chosen above, and later builds on the same builder share it.
        this.messageStore = new MessageManager(this.executor);
      }
      return new ImConfig(this);
    }
  }

}
