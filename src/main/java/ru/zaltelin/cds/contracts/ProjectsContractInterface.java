/*
 * Declares the presenter and view roles for the project list. The presenter loads projects, a
 * dictionary and Ntd data, each from the API or from local storage, and stores each raw Gson
 * response through its own save method.
 */
package ru.zaltelin.cds.contracts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import ru.zaltelin.cds.entities.ProjectEntity;

public interface ProjectsContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getProjectsApi();

        void getProjectsLocal(boolean fromHeader);

        void getDictionaryApi();

        void getDictionaryLocal();

        void getNtdApi();

        void getNtdLocal();

        void saveProjects(JsonArray response);

        void saveNtd(JsonObject response);

        void saveDictionary(JsonObject response);
    }

    interface View extends BaseViewContractInterface {
        void onSuccessGetProjects(List<ProjectEntity> projectEntities);

        /**
         * Redeclaring both onFailed overloads makes them abstract in this View, so every
         * implementer must write them even if the base view interface supplies a default.
         */
        @Override
        void onFailed(String message);

        @Override
        void onFailed(String[] message);
    }
}
