package com.elnodex.cgd.di.module

import com.elnodex.cgd.data.remote.Api
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.content.stat.report.list.ReportListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ViewModel dependency definition.
 */
internal object ReportListViewModelDefinition : Function2<Scope, DefinitionParameters, ReportListViewModel> {

    /**
     * Resolves the dependencies from the given scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ReportListViewModel =
            ReportListViewModel(
                    scope.get<Api>(),
                    scope.get<CommonRepository>()
            )
}
