package reader.newsstand.shared.data.repository.user

class UserManagerRepository
