/*
 * Koin definition producing a RewardDetailViewModel wired to the scope's Api and CommonRepository.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.reward.detail.RewardDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RewardDetailViewModelDefinition : Function2<Scope, DefinitionParameters, RewardDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RewardDetailViewModel {
        // No value comes from parameters, so any arguments given at injection time are ignored
        // here.
        return RewardDetailViewModel(
            scope.get<Api>(),
            scope.get<CommonRepository>()
        )
    }
}
