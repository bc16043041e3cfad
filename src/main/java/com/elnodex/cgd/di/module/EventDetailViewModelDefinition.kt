/*
 * Koin factory function that builds an EventDetailViewModel from the calling scope.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.news.event.detail.EventDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventDetailViewModelDefinition : Function2<Scope, DefinitionParameters, EventDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventDetailViewModel {
        // Api then CommonRepository are resolved in constructor order; a missing definition makes
        // Koin throw before any view model exists.
        return EventDetailViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
