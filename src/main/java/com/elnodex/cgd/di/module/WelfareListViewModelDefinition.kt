/*
 * Koin definition that returns a WelfareListViewModel built from the scope's Api and
 * CommonRepository instances.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.welfare.list.WelfareListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WelfareListViewModelDefinition : Function2<Scope, DefinitionParameters, WelfareListViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WelfareListViewModel {
        // Type-based lookups run in argument order, so a missing Api definition fails before
        // CommonRepository is requested.
        return WelfareListViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
