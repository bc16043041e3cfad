/*
 * Registers view model factories with Koin so each screen gets its view model with constructor
 * dependencies supplied by the container. The module only takes effect once loaded into Koin at
 * startup. Each factory runs when an owner first asks, and Android's ViewModel store keeps that
 * instance for the owner.
 */
package com.elnodex.cgd.di.module

import com.elnodex.cgd.ui.content.law.LawViewModel
import com.elnodex.cgd.ui.content.law.list.LawListViewModel
import com.elnodex.cgd.ui.content.news.announce.NewsAnnounceViewModel
import com.elnodex.cgd.ui.content.news.job.NewsJobViewModel
import com.elnodex.cgd.ui.content.news.press.PressViewModel
import com.elnodex.cgd.ui.content.newsCgdcgd.detail.NewsCgdDetailViewModel
import com.elnodex.cgd.ui.content.pension.PensionViewModel
import com.elnodex.cgd.ui.content.stat.infograph.list.NewsCgdListViewModel
import com.elnodex.cgd.ui.splash.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() is resolved by the type of its constructor parameter; a type with no definition
    // in the loaded modules fails only when this view model is first created, not when the module
    // loads.
    viewModel { SplashViewModel(get(), get(), get()) }
    viewModel { PensionViewModel(get(), get()) }
    viewModel { NewsAnnounceViewModel(get(), get()) }
    viewModel { NewsCgdListViewModel(get(), get()) }
    viewModel { NewsCgdDetailViewModel(get(), get()) }
    viewModel { NewsJobViewModel(get(), get()) }
    viewModel { LawViewModel(get(), get()) }
    viewModel { LawListViewModel(get(), get()) }
    viewModel { PressViewModel(get(), get()) }
    // The other view models, each through its ready definition.
    viewModel(definition = ContactViewModelDefinition)
    // Each definition value is a factory, and Koin registers it under the type it returns.
    viewModel(definition = EventDetailViewModelDefinition)
    viewModel(definition = EventViewModelDefinition)
    viewModel(definition = FormListViewModelDefinition)
    viewModel(definition = MainMenuViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = NotificationDetailViewModelDefinition)
    viewModel(definition = NotificationViewModelDefinition)
    viewModel(definition = PopupMainViewModelDefinition)
    viewModel(definition = PurchaseViewModelDefinition)
    viewModel(definition = ReportListViewModelDefinition)
    viewModel(definition = RewardDetailViewModelDefinition)
    viewModel(definition = RewardViewModelDefinition)
    viewModel(definition = SurveyListViewModelDefinition)
    viewModel(definition = TrainingViewModelDefinition)
    viewModel(definition = TreatmentViewModelDefinition)
    viewModel(definition = WebviewExternalViewModelDefinition)
    viewModel(definition = WelfareListViewModelDefinition)
}
