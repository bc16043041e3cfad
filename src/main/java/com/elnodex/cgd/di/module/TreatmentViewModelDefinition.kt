/*
 * Koin function object that assembles a TreatmentViewModel from two scope-resolved dependencies.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.treatment.TreatmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TreatmentViewModelDefinition : Function2<Scope, DefinitionParameters, TreatmentViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TreatmentViewModel {
        // The scope decides the instances: Api goes first and CommonRepository second, matching
        // the constructor's parameter order.
        return TreatmentViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
