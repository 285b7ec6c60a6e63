/*
 * Supplies RoomKnowledgeBasesLocalStore objects to Dagger from a RecordsDatabase provider and a
 * KnowledgeBasesDao provider. create stores both, get resolves them, and newInstance passes the
 * database and then the dao to the store constructor.
 */
package com.calsatec.jiliu.features.knowledgebases.db;

import com.calsatec.jiliu.features.records.db.RecordsDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomKnowledgeBasesLocalStore_Factory implements Factory<RoomKnowledgeBasesLocalStore> {
  private final Provider<RecordsDatabase> dbProvider;

  private final Provider<KnowledgeBasesDao> daoProvider;

  private RoomKnowledgeBasesLocalStore_Factory(Provider<RecordsDatabase> dbProvider,
      Provider<KnowledgeBasesDao> daoProvider) {
    this.dbProvider = dbProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public RoomKnowledgeBasesLocalStore get() {
    // The database is resolved before the dao, and both are resolved anew on each call, so every
    // get builds a separate store.
    return newInstance(dbProvider.get(), daoProvider.get());
  }

  public static RoomKnowledgeBasesLocalStore_Factory create(Provider<RecordsDatabase> dbProvider,
      Provider<KnowledgeBasesDao> daoProvider) {
    return new RoomKnowledgeBasesLocalStore_Factory(dbProvider, daoProvider);
  }

  public static RoomKnowledgeBasesLocalStore newInstance(RecordsDatabase db,
      KnowledgeBasesDao dao) {
    return new RoomKnowledgeBasesLocalStore(db, dao);
  }
}
