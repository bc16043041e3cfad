/*
 * Koin definition that constructs a new EventViewModel each time Koin invokes it with a scope.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.news.event.EventViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventViewModelDefinition : Function2<Scope, DefinitionParameters, EventViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventViewModel {
        // Both arguments come only from scope lookups, so the passed parameters do not affect the
        // result.
        return EventViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
