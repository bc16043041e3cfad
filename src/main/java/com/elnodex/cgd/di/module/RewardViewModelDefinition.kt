/*
 * Builds a new RewardViewModel whenever Koin invokes this definition with a scope and parameters.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.reward.RewardViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RewardViewModelDefinition : Function2<Scope, DefinitionParameters, RewardViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RewardViewModel {
        // Each dependency is looked up by type in the scope, and a missing one makes Koin throw
        // instead of returning.
        return RewardViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
