package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.di.factory.IDProvider
import com.elnodex.cgd.ui.main.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): MainViewModel =
            MainViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>(),
                    scope.get<IDProvider>()
            )
}
