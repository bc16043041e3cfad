/*
 * Supplies Koin with a function that creates a PopupMainViewModel from dependencies held in the
 * given scope.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.main.popup.PopupMainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PopupMainViewModelDefinition : Function2<Scope, DefinitionParameters, PopupMainViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PopupMainViewModel {
        // Positional order matters: Api is the first constructor argument and CommonRepository the
        // second.
        return PopupMainViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
