/*
 * The static field is set only once Spring has initialized this bean, so getBean called earlier,
 * or with no running context, meets a null context and throws.
 */
package com.lorrorix.manager;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文，供非Spring管理的类按名称获取Bean
 */
@Component
public class SpringContextManager implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
