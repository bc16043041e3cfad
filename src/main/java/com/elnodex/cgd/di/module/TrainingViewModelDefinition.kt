package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.training.TrainingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object TrainingViewModelDefinition : Function2<Scope, DefinitionParameters, TrainingViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): TrainingViewModel =
            TrainingViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
