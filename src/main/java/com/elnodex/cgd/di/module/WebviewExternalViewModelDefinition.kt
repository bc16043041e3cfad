/*
 * Gives Koin a way to construct a WebviewExternalViewModel, resolving Api and CommonRepository
 * from the scope on each call.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.webview.external.WebviewExternalViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebviewExternalViewModelDefinition : Function2<Scope, DefinitionParameters, WebviewExternalViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WebviewExternalViewModel {
        // Only the scope feeds this constructor, and values in parameters never reach the view
        // model.
        return WebviewExternalViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
