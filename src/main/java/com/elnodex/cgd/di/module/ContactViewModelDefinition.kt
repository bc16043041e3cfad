package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.contact.ContactViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object ContactViewModelDefinition : Function2<Scope, DefinitionParameters, ContactViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ContactViewModel =
            ContactViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
