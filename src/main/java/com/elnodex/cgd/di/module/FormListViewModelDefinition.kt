package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.surveyform.form.FormListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object FormListViewModelDefinition : Function2<Scope, DefinitionParameters, FormListViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): FormListViewModel =
            FormListViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
