/*
 * Wraps the Retrofit API in cold flows for callers to collect. One HttpRepository, created on
 * first access of instance, shares a single API client. getTabs emits Loading and then either the
 * sorted tabs or an Error, with the network call running on the IO dispatcher. registerJPush logs
 * the registration outcome and any exception.
 */
package com.example.associations.net

import com.elvishew.xlog.XLog
import com.example.associations.model.RegisterJPushRequest
import com.example.associations.model.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import retrofit2.HttpException

class HttpRepository {
    companion object {
        val instance: HttpRepository
            get() = SingletonHolder.instance

        val json = Json {
            ignoreUnknownKeys = true // 忽略未知字段
            isLenient = true         // 宽松解析
            explicitNulls = false    // 不编码null字段
        }

    }
    private class SingletonHolder {
        companion object {
            /**
             * This is created together with instance on first use of the holder, so both
             * repository methods share this client.
             */
            val api = RetrofitClient.instance
            val instance = HttpRepository()
        }
    }

    fun registerJPush(request: RegisterJPushRequest) : Flow<ApiResponse<ResponseWrapper<Any>>> = flow {
        try {
            val response = SingletonHolder.api.registerJPush(request)
            if (response.code == 200){
                XLog.e("JPush register successful")
            }else{
                XLog.e("JPush register failed")
            }
        } catch (e: HttpException) {
            XLog.e("JPush register retrofit2 HttpException${e.message}")
        } catch (e: Exception) {
            XLog.e("JPush register Exception ${e.message}")
        }

    }


    fun getTabs(): Flow<ApiResponse<List<Tab>>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response =  SingletonHolder.api.getAppConfig(1)
            // A non-OK response becomes an Error carrying the server's msg, or a fallback text
            // when msg is null.
            if (response.isOk) {
                val tabs = response.data
                if (tabs != null) {
                    // 按sort字段排序
                    emit(ApiResponse.Success(tabs.sortedBy { it.sort }))
                } else {
                    emit(ApiResponse.Error("Data type mismatch"))
                }
            } else {
                emit(ApiResponse.Error(response.msg ?: "Unknown error"))
            }
        } catch (e: Exception) {
            // Any failure, including HTTP errors, becomes an Error that keeps the exception as its
            // cause. A null message shows as the text null.
            emit(ApiResponse.Error(e.message.toString(), e))
        }
    }.flowOn(Dispatchers.IO)
}
