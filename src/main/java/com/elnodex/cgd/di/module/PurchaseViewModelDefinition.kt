/*
 * Creates a PurchaseViewModel for Koin, taking its Api and CommonRepository from the supplied
 * scope.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.purchase.PurchaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PurchaseViewModelDefinition : Function2<Scope, DefinitionParameters, PurchaseViewModel> {
    /**
     * Koin calls this with the active scope, and whatever instances that scope holds for the two
     * types are the ones injected.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PurchaseViewModel {
        return PurchaseViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
