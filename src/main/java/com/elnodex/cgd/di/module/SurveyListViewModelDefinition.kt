package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.surveyform.survey.SurveyListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object SurveyListViewModelDefinition : Function2<Scope, DefinitionParameters, SurveyListViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): SurveyListViewModel =
            SurveyListViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
