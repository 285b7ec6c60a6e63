/*
 * Supplies a KnowledgeBasesDao by getting a RecordsDatabase from its provider and passing it to
 * RecordsDbModule.INSTANCE.provideKnowledgeBasesDao. The DAO therefore comes from the records
 * database object, even though KnowledgeBasesDao itself lives in the knowledgebases package.
 */
package com.calsatec.jiliu.features.records.db;

import com.calsatec.jiliu.features.knowledgebases.db.KnowledgeBasesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RecordsDbModule_ProvideKnowledgeBasesDaoFactory implements Factory<KnowledgeBasesDao> {
  private final Provider<RecordsDatabase> dbProvider;

  private RecordsDbModule_ProvideKnowledgeBasesDaoFactory(Provider<RecordsDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public KnowledgeBasesDao get() {
    return provideKnowledgeBasesDao(dbProvider.get());
  }

  public static RecordsDbModule_ProvideKnowledgeBasesDaoFactory create(
      Provider<RecordsDatabase> dbProvider) {
    return new RecordsDbModule_ProvideKnowledgeBasesDaoFactory(dbProvider);
  }

  public static KnowledgeBasesDao provideKnowledgeBasesDao(RecordsDatabase db) {
    // checkNotNullFromProvides throws if the module method returns null, so a missing DAO fails
    // here at injection rather than at its first query.
    return Preconditions.checkNotNullFromProvides(RecordsDbModule.INSTANCE.provideKnowledgeBasesDao(db));
  }
}
