/*
 * Maps each repository interface to its default implementation, so consumers depend only on the
 * interfaces.
 */
package nl.zalnefen.android.sportwallet.di.modules

import dagger.Binds
import dagger.Module
import kotlinx.serialization.UnstableDefault
import nl.zalnefen.android.sportwallet.data.AuthenticationRepo
import nl.zalnefen.android.sportwallet.data.OffersRepo
import nl.zalnefen.android.sportwallet.data.UsersRepo
import nl.zalnefen.android.sportwallet.data.repos.DefaultAuthenticationRepo
import nl.zalnefen.android.sportwallet.data.repos.DefaultOffersRepo
import nl.zalnefen.android.sportwallet.data.repos.DefaultUsersRepo

/**
 *  Define a module that specifies Repository bindings.
 */
@Module
@UnstableDefault
interface RepoModule {

    @Binds
    fun bindAuthenticationRepo(repo: DefaultAuthenticationRepo): AuthenticationRepo

    @Binds
    fun bindOffersRepo(repo: DefaultOffersRepo): OffersRepo

    @Binds
    fun bindUsersRepo(repo: DefaultUsersRepo): UsersRepo
}
