package ${package.RemoteServiceImpl};

import ${package.RemoteService}.${remoteServiceName};
import org.springframework.stereotype.Service;

/**
 * <p>
 * ${table.comment!} remote服务实现类
 * </p>
 *
 * @author ${author}
 * @since ${date}
 */
@Service
public class ${remoteServiceImplName} implements ${remoteServiceName} {

}
