package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.noti.detail.NotificationDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object NotificationDetailViewModelDefinition : Function2<Scope, DefinitionParameters, NotificationDetailViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationDetailViewModel =
            NotificationDetailViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
