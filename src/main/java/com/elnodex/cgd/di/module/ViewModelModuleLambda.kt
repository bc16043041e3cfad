package com.elnodex.cgd.di.module

import com.elnodex.cgd.ui.contact.ContactViewModel
import com.elnodex.cgd.ui.content.law.LawViewModel
import com.elnodex.cgd.ui.content.law.list.LawListViewModel
import com.elnodex.cgd.ui.content.news.announce.NewsAnnounceViewModel
import com.elnodex.cgd.ui.content.news.event.EventViewModel
import com.elnodex.cgd.ui.content.news.event.detail.EventDetailViewModel
import com.elnodex.cgd.ui.content.news.job.NewsJobViewModel
import com.elnodex.cgd.ui.content.news.press.PressViewModel
import com.elnodex.cgd.ui.content.newsCgdcgd.detail.NewsCgdDetailViewModel
import com.elnodex.cgd.ui.content.pension.PensionViewModel
import com.elnodex.cgd.ui.content.purchase.PurchaseViewModel
import com.elnodex.cgd.ui.content.reward.RewardViewModel
import com.elnodex.cgd.ui.content.reward.detail.RewardDetailViewModel
import com.elnodex.cgd.ui.content.stat.infograph.list.NewsCgdListViewModel
import com.elnodex.cgd.ui.content.stat.report.list.ReportListViewModel
import com.elnodex.cgd.ui.content.surveyform.form.FormListViewModel
import com.elnodex.cgd.ui.content.surveyform.survey.SurveyListViewModel
import com.elnodex.cgd.ui.content.training.TrainingViewModel
import com.elnodex.cgd.ui.content.treatment.TreatmentViewModel
import com.elnodex.cgd.ui.content.welfare.list.WelfareListViewModel
import com.elnodex.cgd.ui.main.MainViewModel
import com.elnodex.cgd.ui.main.menu.MainMenuViewModel
import com.elnodex.cgd.ui.main.popup.PopupMainViewModel
import com.elnodex.cgd.ui.noti.NotificationViewModel
import com.elnodex.cgd.ui.noti.detail.NotificationDetailViewModel
import com.elnodex.cgd.ui.splash.SplashViewModel
import com.elnodex.cgd.ui.webview.external.WebviewExternalViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Declares every view model of the app as a Koin factory definition.
 */
internal object ViewModelModuleLambda : (Module) -> Unit {
  /**
   * Called once with the target module, and registers all 27 view models in turn. Each block
   * repeats the same five steps: build a factory lambda, wrap it in a definition, mark it as a
   * factory, declare it, and flag it as a view model. A new view model should follow the same
   * pattern.
   */
  public override fun invoke(module: Module): Unit {
    // In each factory lambda, scope.get() resolves a dependency from the container by the
    // constructor parameter's type. params[0] is the first value the caller passes when requesting
    // the view model. Every view model here reads params[0], so a request must supply at least one
    // parameter.
    val def = { scope: Scope, params: DefinitionParameters ->
      SplashViewModel(params[0])
    }

    // The null qualifier registers the definition by class alone, so it is found only by an
    // unqualified lookup of that class.
    val definition = BeanDefinition<SplashViewModel>(null, SplashViewModel::class)
    // The lambda runs on every request, not at declaration time. A dependency with no definition
    // therefore fails only when this view model is first created.
    definition.definition = def
    // Factory kind builds a new instance on each resolution. Keeping the instance across
    // configuration changes is left to the view model store that requests it.
    definition.kind = Kind.Factory
    // The two flags are isCreatedAtStart and override, both false. Nothing is built eagerly, and a
    // second unqualified definition for the same class is not meant to replace this one.
    module.declareDefinition(definition, Options(false, false))
    // This adds the view-model marker to the definition, which the Android view-model lookup
    // relies on. Without it the class would still be declared, but only as a plain factory.
    definition.setIsViewModel()
    // MainViewModel takes one injected dependency, with its type inferred from the constructor,
    // followed by the caller's first parameter.
    val def1 = { scope: Scope, params: DefinitionParameters ->
      MainViewModel(scope.get(), params[0])
    }

    val definition1 = BeanDefinition<MainViewModel>(null, MainViewModel::class)
    definition1.definition = def1
    definition1.kind = Kind.Factory
    module.declareDefinition(definition1, Options(false, false))
    definition1.setIsViewModel()
    val def2 = { scope: Scope, params: DefinitionParameters ->
      PopupMainViewModel(params[0])
    }

    val definition2 = BeanDefinition<PopupMainViewModel>(null, PopupMainViewModel::class)
    definition2.definition = def2
    definition2.kind = Kind.Factory
    module.declareDefinition(definition2, Options(false, false))
    definition2.setIsViewModel()
    val def3 = { scope: Scope, params: DefinitionParameters ->
      WebviewExternalViewModel(scope.get(), params[0])
    }

    val definition3 = BeanDefinition<WebviewExternalViewModel>(null, WebviewExternalViewModel::class)
    definition3.definition = def3
    definition3.kind = Kind.Factory
    module.declareDefinition(definition3, Options(false, false))
    definition3.setIsViewModel()
    // EventViewModel resolves two dependencies before params[0]. Each scope.get() is typed by its
    // constructor position, so reordering the constructor only changes which types are looked up.
    val def4 = { scope: Scope, params: DefinitionParameters ->
      EventViewModel(scope.get(), scope.get(), params[0])
    }

    val definition4 = BeanDefinition<EventViewModel>(null, EventViewModel::class)
    definition4.definition = def4
    definition4.kind = Kind.Factory
    module.declareDefinition(definition4, Options(false, false))
    definition4.setIsViewModel()
    val def5 = { scope: Scope, params: DefinitionParameters ->
      EventDetailViewModel(scope.get(), params[0])
    }

    val definition5 = BeanDefinition<EventDetailViewModel>(null, EventDetailViewModel::class)
    definition5.definition = def5
    definition5.kind = Kind.Factory
    module.declareDefinition(definition5, Options(false, false))
    definition5.setIsViewModel()
    // WelfareListViewModel resolves three container dependencies and then params[0]. Adding a
    // constructor parameter means adding one more scope.get() in the matching position.
    val def6 = { scope: Scope, params: DefinitionParameters ->
      WelfareListViewModel(scope.get(), scope.get(), scope.get(), params[0])
    }

    val definition6 = BeanDefinition<WelfareListViewModel>(null, WelfareListViewModel::class)
    definition6.definition = def6
    definition6.kind = Kind.Factory
    module.declareDefinition(definition6, Options(false, false))
    definition6.setIsViewModel()
    val def7 = { scope: Scope, params: DefinitionParameters ->
      TreatmentViewModel(scope.get(), params[0])
    }

    val definition7 = BeanDefinition<TreatmentViewModel>(null, TreatmentViewModel::class)
    definition7.definition = def7
    definition7.kind = Kind.Factory
    module.declareDefinition(definition7, Options(false, false))
    definition7.setIsViewModel()
    val def8 = { scope: Scope, params: DefinitionParameters ->
      PurchaseViewModel(scope.get(), params[0])
    }

    val definition8 = BeanDefinition<PurchaseViewModel>(null, PurchaseViewModel::class)
    definition8.definition = def8
    definition8.kind = Kind.Factory
    module.declareDefinition(definition8, Options(false, false))
    definition8.setIsViewModel()
    val def9 = { scope: Scope, params: DefinitionParameters ->
      PensionViewModel(scope.get(), params[0])
    }

    val definition9 = BeanDefinition<PensionViewModel>(null, PensionViewModel::class)
    definition9.definition = def9
    definition9.kind = Kind.Factory
    module.declareDefinition(definition9, Options(false, false))
    definition9.setIsViewModel()
    val def10 = { scope: Scope, params: DefinitionParameters ->
      NewsAnnounceViewModel(scope.get(), params[0])
    }

    val definition10 = BeanDefinition<NewsAnnounceViewModel>(null, NewsAnnounceViewModel::class)
    definition10.definition = def10
    definition10.kind = Kind.Factory
    module.declareDefinition(definition10, Options(false, false))
    definition10.setIsViewModel()
    // This block and the next two also take three injected dependencies and one parameter. They
    // differ from the single-dependency blocks only in the number of scope.get() calls.
    val def11 = { scope: Scope, params: DefinitionParameters ->
      NewsCgdListViewModel(scope.get(), scope.get(), scope.get(), params[0])
    }

    val definition11 = BeanDefinition<NewsCgdListViewModel>(null, NewsCgdListViewModel::class)
    definition11.definition = def11
    definition11.kind = Kind.Factory
    module.declareDefinition(definition11, Options(false, false))
    definition11.setIsViewModel()
    val def12 = { scope: Scope, params: DefinitionParameters ->
      NewsCgdDetailViewModel(scope.get(), scope.get(), scope.get(), params[0])
    }

    val definition12 = BeanDefinition<NewsCgdDetailViewModel>(null, NewsCgdDetailViewModel::class)
    definition12.definition = def12
    definition12.kind = Kind.Factory
    module.declareDefinition(definition12, Options(false, false))
    definition12.setIsViewModel()
    val def13 = { scope: Scope, params: DefinitionParameters ->
      NewsJobViewModel(scope.get(), params[0])
    }

    val definition13 = BeanDefinition<NewsJobViewModel>(null, NewsJobViewModel::class)
    definition13.definition = def13
    definition13.kind = Kind.Factory
    module.declareDefinition(definition13, Options(false, false))
    definition13.setIsViewModel()
    val def14 = { scope: Scope, params: DefinitionParameters ->
      LawViewModel(scope.get(), params[0])
    }

    val definition14 = BeanDefinition<LawViewModel>(null, LawViewModel::class)
    definition14.definition = def14
    definition14.kind = Kind.Factory
    module.declareDefinition(definition14, Options(false, false))
    definition14.setIsViewModel()
    val def15 = { scope: Scope, params: DefinitionParameters ->
      LawListViewModel(scope.get(), scope.get(), scope.get(), params[0])
    }

    val definition15 = BeanDefinition<LawListViewModel>(null, LawListViewModel::class)
    definition15.definition = def15
    definition15.kind = Kind.Factory
    module.declareDefinition(definition15, Options(false, false))
    definition15.setIsViewModel()
    val def16 = { scope: Scope, params: DefinitionParameters ->
      PressViewModel(scope.get(), params[0])
    }

    val definition16 = BeanDefinition<PressViewModel>(null, PressViewModel::class)
    definition16.definition = def16
    definition16.kind = Kind.Factory
    module.declareDefinition(definition16, Options(false, false))
    definition16.setIsViewModel()
    val def17 = { scope: Scope, params: DefinitionParameters ->
      TrainingViewModel(scope.get(), params[0])
    }

    val definition17 = BeanDefinition<TrainingViewModel>(null, TrainingViewModel::class)
    definition17.definition = def17
    definition17.kind = Kind.Factory
    module.declareDefinition(definition17, Options(false, false))
    definition17.setIsViewModel()
    // From here on, each block differs only in the class and the number of scope.get() calls. The
    // definition steps and flags stay the same as in the first block.
    val def18 = { scope: Scope, params: DefinitionParameters ->
      ReportListViewModel(scope.get(), scope.get(), params[0])
    }

    val definition18 = BeanDefinition<ReportListViewModel>(null, ReportListViewModel::class)
    definition18.definition = def18
    definition18.kind = Kind.Factory
    module.declareDefinition(definition18, Options(false, false))
    definition18.setIsViewModel()
    val def19 = { scope: Scope, params: DefinitionParameters ->
      SurveyListViewModel(scope.get(), scope.get(), params[0])
    }

    val definition19 = BeanDefinition<SurveyListViewModel>(null, SurveyListViewModel::class)
    definition19.definition = def19
    definition19.kind = Kind.Factory
    module.declareDefinition(definition19, Options(false, false))
    definition19.setIsViewModel()
    val def20 = { scope: Scope, params: DefinitionParameters ->
      FormListViewModel(scope.get(), params[0])
    }

    val definition20 = BeanDefinition<FormListViewModel>(null, FormListViewModel::class)
    definition20.definition = def20
    definition20.kind = Kind.Factory
    module.declareDefinition(definition20, Options(false, false))
    definition20.setIsViewModel()
    val def21 = { scope: Scope, params: DefinitionParameters ->
      ContactViewModel(scope.get(), params[0])
    }

    val definition21 = BeanDefinition<ContactViewModel>(null, ContactViewModel::class)
    definition21.definition = def21
    definition21.kind = Kind.Factory
    module.declareDefinition(definition21, Options(false, false))
    definition21.setIsViewModel()
    val def22 = { scope: Scope, params: DefinitionParameters ->
      NotificationViewModel(scope.get(), scope.get(), params[0])
    }

    val definition22 = BeanDefinition<NotificationViewModel>(null, NotificationViewModel::class)
    definition22.definition = def22
    definition22.kind = Kind.Factory
    module.declareDefinition(definition22, Options(false, false))
    definition22.setIsViewModel()
    val def23 = { scope: Scope, params: DefinitionParameters ->
      NotificationDetailViewModel(scope.get(), params[0])
    }

    val definition23 = BeanDefinition<NotificationDetailViewModel>(null, NotificationDetailViewModel::class)
    definition23.definition = def23
    definition23.kind = Kind.Factory
    module.declareDefinition(definition23, Options(false, false))
    definition23.setIsViewModel()
    val def24 = { scope: Scope, params: DefinitionParameters ->
      MainMenuViewModel(scope.get(), params[0])
    }

    val definition24 = BeanDefinition<MainMenuViewModel>(null, MainMenuViewModel::class)
    definition24.definition = def24
    definition24.kind = Kind.Factory
    module.declareDefinition(definition24, Options(false, false))
    definition24.setIsViewModel()
    val def25 = { scope: Scope, params: DefinitionParameters ->
      RewardViewModel(scope.get(), params[0])
    }

    val definition25 = BeanDefinition<RewardViewModel>(null, RewardViewModel::class)
    definition25.definition = def25
    definition25.kind = Kind.Factory
    module.declareDefinition(definition25, Options(false, false))
    definition25.setIsViewModel()
    val def26 = { scope: Scope, params: DefinitionParameters ->
      RewardDetailViewModel(scope.get(), params[0])
    }

    val definition26 = BeanDefinition<RewardDetailViewModel>(null, RewardDetailViewModel::class)
    definition26.definition = def26
    definition26.kind = Kind.Factory
    module.declareDefinition(definition26, Options(false, false))
    // Every definition is declared before this method returns, so loading the module makes all of
    // them available at once.
    definition26.setIsViewModel()
  }
}
