/*
 * Keeps one instance of each core repository per module, each built from DataModule stores the
 * first time its public property is read. Up/down preset repositories are the exception: they are
 * built fresh for each Fitting. Callers such as ScenarioModule read the properties, so
 * repositories are created in the order they are first used.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.internal.group.GroupRepositoryImpl
import io.mimi.sdk.core.internal.logging.CoreMimiLog
import io.mimi.sdk.core.internal.personalization.PersonalizationRepository
import io.mimi.sdk.core.internal.personalization.PersonalizationRepositoryImpl
import io.mimi.sdk.core.internal.personalization.updownpreset.UpDownPresetRepositoryImpl
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.tests.TestsRepositoryImpl
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.internal.user.UserRepositoryImpl
import io.mimi.sdk.processing.model.Fitting

/**
 * Lazily creates the repositories and logs each instance on creation.
 */
internal class RepositoryModule(dataModule: DataModule) {

    /**
     * The logger is read from CoreMimiLog once, when this module is constructed, and the lazy
     * block captures it. Kotlin's default lazy is synchronized, so concurrent first reads still
     * give one UserRepositoryImpl and one log line. dataModule.authStore is only read at that
     * first access.
     */
    private val userRepositoryLazy = CoreMimiLog.log.let { logger ->
        lazy {
            val instance = UserRepositoryImpl(dataModule.authStore)
            logger.debug("Instance created: ${UserRepositoryImpl::class.java.simpleName} (tag=${instance.hashCode()})")
            instance
        }
    }

    private val testsRepositoryLazy = CoreMimiLog.log.let { logger ->
        lazy {
            val instance = TestsRepositoryImpl()
            logger.debug("Instance created: ${TestsRepositoryImpl::class.java.simpleName} (tag=${instance.hashCode()})")
            instance
        }
    }

    private val groupRepositoryLazy = CoreMimiLog.log.let { logger ->
        lazy {
            val instance = GroupRepositoryImpl(dataModule.groupStore)
            logger.debug("Instance created: ${GroupRepositoryImpl::class.java.simpleName} (tag=${instance.hashCode()})")
            instance
        }
    }

    private val personalizationRepositoryLazy = CoreMimiLog.log.let { logger ->
        lazy {
            val instance = PersonalizationRepositoryImpl()
            logger.debug("Instance created: ${PersonalizationRepositoryImpl::class.java.simpleName} (tag=${instance.hashCode()})")
            instance
        }
    }

    /**
     * Unlike the properties below, this lambda caches nothing and logs nothing. Each call asks
     * dataModule for a fitting store for the given Fitting and wraps it in a new
     * UpDownPresetRepositoryImpl, so two calls with the same Fitting give two separate
     * repositories.
     */
    val upDownPresetRepositoryFactory = { fitting: Fitting ->
        UpDownPresetRepositoryImpl(dataModule.fittingStoreFactory(fitting))
    }

    /**
     * Each getter here forwards to its lazy holder, so the first read creates and logs the
     * instance and every later read returns that same object.
     */
    val groupRepository: GroupRepository get() = groupRepositoryLazy.value

    val personalizationRepository: PersonalizationRepository get() = personalizationRepositoryLazy.value

    val testsRepository: TestsRepository get() = testsRepositoryLazy.value

    val userRepository: UserRepository get() = userRepositoryLazy.value
}
